/*
 * Callback contract for handing an incoming cybergarage HTTPRequest to a listener.
 */
package com.belnevel.mts.service;

import org.cybergarage.http.HTTPRequest;

public interface HTTPRequestListener
{
      public void httpRequestRecieved(HTTPRequest httpReq);

}
