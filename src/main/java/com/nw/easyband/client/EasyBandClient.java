package com.nw.easyband.client;

import com.nw.commons.IOUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Keeps one HTTP client and cookie store, so the session cookie set by login is sent with every
 * later request.
 */
public class EasyBandClient {

  private boolean loggedIn = false;
  private String url;
  private String username;
  private String password;
  private HttpClient httpClient;
  private BasicCookieStore cookieStore;
  private BasicHttpContext localContext;

  public EasyBandClient(String url, String username, String password) {
    this.url = url;
    this.username = username;
    this.password = password;
    this.httpClient = new DefaultHttpClient();
    cookieStore = new BasicCookieStore();

    // Bind custom cookie store to the local context
    localContext = new BasicHttpContext();
    // HttpClient 4 reads its cookie store from this context attribute; every execute call must
    // pass localContext or cookies are dropped.
    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
  }

  public void login() throws IOException, HttpError {
    // No relogin here: a login that is redirected fails instead of logging in again.
    post(url + "/app/api/login", false, "emailOrNick", username, "password", password);
    loggedIn = true;
  }

  public void logout() throws IOException, HttpError {
    get(url + "/app/api/logout", false);
    loggedIn = false;
  }

  public String token(String redirectTo) throws IOException, HttpError {
    // redirectTo is appended without URL encoding, so callers must pass a value that is already
    // query-safe. The reply is trimmed, as in add, since the token goes into a URL.
    return get(url + "/app/api/token?value=" + redirectTo,true).trim();
    
  }

  public String getBackdoorUrl(String tokenId) {
    return url + "/app/service/backdoor?value=" + tokenId;
  }

  public String post(String url, boolean attemptRelogin, String... params) throws IOException,
      HttpError {
    List<NameValuePair> formparams = new ArrayList<NameValuePair>();
    // Parameters come as name, value pairs; an odd count would leave a name without a value.
    if (params.length % 2 != 0) {
      throw new IllegalArgumentException("number of params should be even");
    }
    for (int i = 0; i < params.length; i += 2) {
      formparams.add(new BasicNameValuePair(params[i], params[i + 1]));
    }
    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
    HttpPost post = new HttpPost(url);
    // Redirects are disabled on the shared client, so a 302 reaches the status check below and is
    // treated as an expired session; this also affects later get calls.
    HttpClientParams.setRedirecting(httpClient.getParams(), false);
    post.setEntity(entity);

    HttpResponse response = httpClient.execute(post, localContext);
    int statusCode = response.getStatusLine().getStatusCode();
    // The body is read before the status check so the entity is consumed and the connection can be
    // reused.
    String content = IOUtils.asString(response.getEntity().getContent());
    // On 302 with attemptRelogin false, the redirect is an error.
    if (statusCode == 302) {
      // Relogin
      if (attemptRelogin) {
        login();
        // The retry passes false so a second 302 cannot trigger another login and loop forever.
        return post(url, false, params);
      }
      throw new HttpError(response.getStatusLine().toString());
    } else if (statusCode != 200) {
      throw new HttpError(response.getStatusLine().toString());
    }
    return content;
  }

  public String add(String name, String data) throws HttpError, IOException {
    String uri = this.url + "/app/api/add";
    // The response is trimmed because the server reply may carry surrounding whitespace or
    // newlines.
    return post(uri, true, "name", name, "data", data).trim();
  }

  public String download(String id) throws IOException, HttpError {
    return get(this.url + "/app/service/songs/" + id + "/data",true);
  }

  public String get(String url, boolean attemptRelogin) throws IOException, HttpError {
    HttpGet get = new HttpGet(url);
    HttpResponse response = httpClient.execute(get, localContext);
    int statusCode = response.getStatusLine().getStatusCode();
    String content = IOUtils.asString(response.getEntity().getContent());
    // Same relogin rule as post: one login and one retry. Unlike post, a 302 body is then returned
    // as content, which is how a redirecting page such as the backdoor answers.
    if (statusCode == 302) {
      // Relogin
      if (attemptRelogin) {
        login();
        return get(url, false);
      }
    } else if (statusCode != 200) {
      throw new HttpError(response.getStatusLine().toString());
    }
    return content;
  }

  /**
   * Returns the live cookie list of the store, including the session cookie from login.
   */
  public List<Cookie> getCockies() {
    return cookieStore.getCookies();
  }

  public final boolean isLoggedIn() {
    return loggedIn;
  }

  public final String getUrl() {
    return url;
  }

  public final String getUsername() {
    return username;
  }

  public final String getPassword() {
    return password;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final void setUsername(String username) {
    this.username = username;
  }

  public final void setPassword(String password) {
    this.password = password;
  }
  
  public String getSongPageUrl(String id){
    // The id is trimmed here but not in download, so an id with whitespace gives different paths.
    return url+"/app/service/songs/"+id.trim();
  }

  public String getRegistrationUrl() {
    return url + "/app/service/appregister";
  }

}
