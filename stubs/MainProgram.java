// Stand-in for the main program's jar that the updater relaunches (a host program not rebuilt
// here): it only appends a line naming itself to relaunched.txt in its working directory.
import java.io.FileWriter;
import java.io.IOException;

public class MainProgram
{
    public static void main(String[] args) throws IOException
    {
        try(FileWriter out = new FileWriter("relaunched.txt", true))
        {
            out.write("MainProgram\n") ;
        }
    }
}
