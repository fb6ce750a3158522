package de.synevia.anyj.filenodes;

/** to get the connection: Node<->File:  */
public interface IDocPos
{
    /**
     * Links a tree node to its place in a file. Implementations may report 0 when there is no
     * position.
     */
    String getPath();
    int getLine();
    int getCol();
}
