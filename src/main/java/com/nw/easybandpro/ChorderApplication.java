/*
 * Overrides the lite flag, so this edition reports isLite as false.
 */
package com.nw.easybandpro;

public class ChorderApplication extends com.nw.easyband.ChorderApplication {
  @Override
  public boolean isLite() {
    return false;
  }
}
