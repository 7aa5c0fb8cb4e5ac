package selrira;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The view's resource bundle; startup reads the frame icon from it.
 */
public class Common$Resource
{
    /**
     * Contains resource related parameters.
     */
    public static final ResourceMap Map = Application.getInstance(SelriRaApp.class).getContext().getResourceMap(SelriRaView.class);
}
