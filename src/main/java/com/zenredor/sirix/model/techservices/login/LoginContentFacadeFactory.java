/*
 * Supplies a new LoginContentFacadeImpl on every newInstance call, so each caller gets its own
 * instance.
 */
package com.zenredor.sirix.model.techservices.login;

import com.zenredor.sirix.model.content.Factory;

public class LoginContentFacadeFactory implements Factory <LoginContentFacade> {

  @Override
  public LoginContentFacade newInstance() {
    return new LoginContentFacadeImpl();
  }
}
