package de.synevia.anyj.application;

import DalbeRen.JSet;

/**
 * A set of files.
 */
public class FileSet extends JSet
{
  public FileSet(int size)
  {
    // The size is passed unchanged to the JSet constructor.
    super(size);
  }
  public FileSet() {}
}
