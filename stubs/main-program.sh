#!/bin/sh
# Stand-in for the main program that the updater relaunches (a host program not rebuilt here):
# it only appends a line naming itself to relaunched.txt in its working directory.
echo main-program.sh >> relaunched.txt
