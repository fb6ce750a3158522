/*
 * Plain data holder pairing two images and two strings with a file.
 */
package de.synevia.anyj;

import java.awt.Image;
import java.io.File;

class TPLDescr
{
	Image small;
	Image big;
	String desc;
    String display;
    File f;
}
