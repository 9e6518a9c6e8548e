/*
 * Declares an empty class whose only member is a no-argument constructor.
 */
package com.miraro.objects;

public class SQLData {

  public SQLData() {
  }

}
