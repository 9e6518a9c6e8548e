/*
 * Wraps a java.io.File built from a path string and reports its path, parent path and size,
 * alongside an error flag, error id and extension that callers set and read on their own.
 */
package com.miraro.objects;

import java.io.File;

public class Fichier {
  private File     _fichier;
  private boolean _error = false;
  private int      _errorID;

  private String extension;
  
  public Fichier(String path) {
    _fichier = new File(path);
  }
  
  public String getPath() {
    return _fichier.getPath();
  }
  
  public boolean get_error() {
    return _error;
  }
  public void set_error(boolean bool) {
    _error = bool;
  }
  public int get_errorID() {
    return _errorID;
  }
  public void set_errorID(int id) {
    this._errorID = id;
  }
  
  public String get_parent_path() {
    // getParentFile gives null for a path with no parent part, such as a bare name, so this then
    // throws.
    return _fichier.getParentFile().getPath();
  }
  public long getLength() {
    // File.length returns 0 when the file is missing or unreadable.
    return _fichier.length();
  }
  public void set_extension(String ext) {
    this.extension = ext;
  }
  public String get_extension() {
    return this.extension;
  }
 
}
