/*
 * Performs one blocking login request and keeps its outcome in fields for the caller to read after
 * run returns. The constructor resolves the trading environment from the credentials' environment
 * name. run builds the request from login and password, sends it with an HTTP client made by
 * Container, and parses the body into a LoginResponse. Every failure is caught and turned into a
 * RequestFailedInfo, so run does not throw, and callers check isSuccess first, then getResult or
 * getFailedInfo.
 */
package com.zenredor.sirix.model.techservices.login;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.exceptions.PinningException;
import com.zenredor.sirix.model.techservices.network.exceptions.UrlIsNotSafeException;
import com.zenredor.sirix.model.techservices.network.gson.GsonFactory;
import com.zenredor.sirix.model.techservices.network.requests.LoginRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.LoginResponse;
import com.zenredor.sirix.model.utils.Settings;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.internal.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;

import veldedor.core.IoUtils;
import veldedor.core.ObjectUtils;

public class LoginRunnable  implements Runnable {

  private static final String LOG_TAG = LoginRunnable.class.getSimpleName();

  private final Credentials mCredentials;
  private final TradingEnvironment mEnv;
  private final Settings mSettings;
  private final Gson mGson;
  private final JsonParser mJsonParser;
  private final int mKeyStoreResId;
  private final Context mContext;

  /**
   * Set only from a parsed response; stays null when the request or the parse fails.
   */
  private LoginResponse mResult;
  /**
   * Set only on failure; null after a successful run.
   */
  private RequestFailedInfo mFailedInfo;
  private boolean mSuccess;

  public LoginResponse getResult() {
    return mResult;
  }

  public RequestFailedInfo getFailedInfo() {
    return mFailedInfo;
  }

  public boolean isSuccess() {
    return mSuccess;
  }

  public Credentials getCredentials() {
    return mCredentials;
  }

  public TradingEnvironment getEnv() {
    return mEnv;
  }

  public LoginRunnable(final Credentials credentials, Settings settings, final Context context, final int keyStoreResId) {
    mContext = context;
    mKeyStoreResId = keyStoreResId;
    mCredentials = ObjectUtils.notNull(credentials);
    // The environment is resolved once, from the credentials' environment name, and passed through
    // ObjectUtils.notNull like the other required arguments.
    mEnv = ObjectUtils.notNull(TradingEnvironment.getByName(mCredentials.getEnvironmentName()));
    mSettings = ObjectUtils.notNull(settings);
    mGson  = GsonFactory.create();
    mJsonParser = new JsonParser();
  }

  @Override
  public void run() {
    Reader reader = null;
    try {
      LoginRequestDescriptor descriptor = new LoginRequestDescriptor(mCredentials.getLogin(), mCredentials.getPassword());
      OkHttpClient client = Container.newHttpClient(mContext, mSettings, mKeyStoreResId, true);
      String serverUrl = mEnv.getUrl(TradingEnvironment.Type.TRADING);
      Request requestHttp = descriptor.createRequest(serverUrl);
      Response response = client.newCall(requestHttp).execute();
      // A non-2xx status closes the body and raises an IOException, which the catch below maps to
      // UNABLE_TO_CONNECT_TO_SERVER; for example, HTTP 500 ends with that reason.
      if (!response.isSuccessful()) {
        response.body().close();
        throw new IOException("No response from the server " + serverUrl);
      }
      InputStream is = response.body().byteStream();
      Charset charset = charset(response.body());
      mResult =  (LoginResponse)descriptor.getParser().parse(mGson, mJsonParser, is, charset);
      // Attaches the environment used for this request to the response.
      mResult.setEnv(mEnv);
      // Success is flagged last, after parsing, so any earlier exception leaves mSuccess false.
      mSuccess = true;
    } catch (FailureRequestException ex){
      mFailedInfo = ex.getRequestFailedInfo();
    } catch (IOException e) {
      mFailedInfo = new RequestFailedInfo(RequestFailReason.UNABLE_TO_CONNECT_TO_SERVER);
    } catch (PinningException e) {
      mFailedInfo = new RequestFailedInfo(RequestFailReason.CONNECTION_IS_NOT_TRUSTED);
    } catch (UrlIsNotSafeException e) {
      mFailedInfo = new RequestFailedInfo(RequestFailReason.URL_IS_NOT_SECURE);
    } catch (Throwable e) {
      mFailedInfo = new RequestFailedInfo(RequestFailReason.UNKNOWN);
    } finally {
      IoUtils.close(reader);
    }
  }

  private Charset charset(final ResponseBody responseBody) {
    MediaType contentType = responseBody.contentType();
    // Uses the charset named in Content-Type, falling back to UTF-8 when there is no content type
    // or it names no charset; for example, plain application/json yields UTF-8.
    return  contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
  }
}
