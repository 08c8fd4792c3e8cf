/*
 * Wraps the Apache HttpClient to send GET, POST, PUT and DELETE requests and return the response
 * body as a String. Each method builds a new DefaultHttpClient and attaches the parameters as a
 * query string, a URL-encoded form body or a raw string body. It runs the request synchronously on
 * the calling thread and stores the body in the instance field result. Failures are not thrown:
 * they are logged and recorded in static per-verb errorCode and errorMsg fields shared by every
 * instance, which callers inspect after the call returns.
 */
package com.utils.http;

import com.py.commonlib.pLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRestful {
    /**
     * Holds the last body read by any method of this instance. A call that ends in an exception,
     * or a non-200 reply to Post, Put or Delete, leaves it unchanged, so the returned String is
     * then the previous call's body or null.
     */
    private String result;
    private String API;

    /**
     * Gates only the exception branches: when it is false, exceptions are still logged but the
     * error fields stay untouched. The non-200 status branches write their fields regardless of
     * it.
     */
    public static boolean showExceptionMSG = true;
    public static boolean showLog = true;
    /**
     * Per-verb error state. A code of 0 with a message means an exception. For POST, PUT and
     * DELETE, a nonzero code with a null message means the server answered with that status.
     * Nothing resets these fields on success, so a caller must clear them before a call to tell
     * whether that call failed.
     */
    public static String errorMsg_GET = null;
    public static int errorCode_GET = 0;
    public static String errorMsg_POST = null;
    public static int errorCode_POST = 0;
    public static String errorMsg_PUT = null;
    public static int errorCode_PUT = 0;
    public static String errorMsg_DELETE = null;
    public static int errorCode_DELETE = 0;

    public HttpRestful() {
    }

    public HttpRestful(String API) {
        this.API = API;
    }

    /**
     * Appends the parameters as a query string and issues a GET. Unlike Post, Put and Delete, it
     * reads the body whatever the status, so a 404 reply's body comes back as the result while
     * errorCode_GET records 404.
     */
    public String Get(String URI, List<NameValuePair> parameter) {
        pLog.i("HttpRestful", "[Get]");
        String strParam = "";

        HttpClient httpclient = null;
        HttpGet request = null;
        ResponseHandler<String> handler = null;

        // connect
        try {
            // Joins each pair's string form with "&", with no separator after the last pair. For
            // pairs whose forms are "a=1" and "b=2", the URI becomes URI?a=1&b=2. Values are not
            // URL-encoded here, so reserved characters must be encoded by the caller. An empty
            // list gives URI followed by "?".
            for (int i = 0; i < parameter.size(); i++) {
                strParam += parameter.get(i) + "";
                if (i != (parameter.size() - 1)) {
                    strParam += "&";
                }
            }

            String parmURI = (URI + "?" + strParam);

            httpclient = new DefaultHttpClient();
            request = new HttpGet(parmURI);
            handler = new BasicResponseHandler();
        } catch (Exception e) {
            pLog.i("HttpRestful", "EXCEPTION : " + e.getMessage());
        }

        try {
            pLog.i("HttpRestful", "[Get] execute");
            HttpResponse response = httpclient.execute(request);
            result = EntityUtils.toString(response.getEntity());
            int code = response.getStatusLine().getStatusCode();
            if (code != 200) {
                errorCode_GET = code;
            }
        } catch (ClientProtocolException e) {
            pLog.e("HttpRestful", "[Get] ClientProtocolException : " + e.getMessage().toString());
            e.printStackTrace();
            if (showExceptionMSG) {
                errorCode_GET = 0;
                errorMsg_GET = e.getMessage().toString();
            }
        } catch (IOException e) {
            pLog.e("HttpRestful", "[Get] IOException : " + e.getMessage().toString());
            e.printStackTrace();
            if (showExceptionMSG) {
                errorCode_GET = 0;
                errorMsg_GET = e.getMessage().toString();
            }
        }
        // Shuts down the client's connection manager after the call, releasing its connections,
        // since this client is not used again.
        httpclient.getConnectionManager().shutdown();

        return result;
    }

    /**
     * Sends the value of the first pair verbatim as the request body, ignoring any further pairs.
     * An empty list throws IndexOutOfBoundsException inside the try, which lands in the generic
     * catch. The status code is not checked, so any response body is returned.
     */
    public String Post_JSON(String URI, List<NameValuePair> parameter) {
        pLog.i("HttpRestful", "[Post] URI : " + URI);
        InputStream inputStream = null;
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(URI);
            String json = "";

            // 3. take the JSON string from the first parameter
            NameValuePair nameValuePair = parameter.get(0);
            // Only getValue is used; the pair's name plays no part in the request.
            json = nameValuePair.getValue();
            pLog.i("HttpResful", "json : " + json);

            // 4. set json to StringEntity
            StringEntity se = new StringEntity(json);

            // 5. set httpPost Entity
            httpPost.setEntity(se);

            // 6. Set the content type header
            httpPost.setHeader("content-type", "application/x-www-form-urlencoded;charset=utf-8");

            // 7. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 8. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // 9. convert inputstream to string
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

            // When the entity's stream was null, result holds the literal "Did not work!" rather
            // than null, so callers must treat that string as a failure marker.
            pLog.i("HttpResful", "result :" + result);

        } catch (ClientProtocolException e) {
            pLog.e("HttpRestful", "[Post] ClientProtocolException : " + e.getMessage().toString());

            if (showExceptionMSG) {
                errorCode_POST = 0;
                errorMsg_POST = e.getMessage().toString();
            }
        } catch (IOException e) {
            pLog.e("HttpRestful", "[Post] IOException e : " + e.getMessage().toString());
            if (showExceptionMSG) {
                errorCode_POST = 0;
                errorMsg_POST = e.getMessage().toString();
            }
        } catch (Exception e) {
            pLog.e("HttpRestful", "[Post] Exception e : " + e.getMessage().toString());
            e.printStackTrace();
            if (showExceptionMSG) {
                errorCode_POST = 0;
                errorMsg_POST = e.getMessage().toString();
            }
        }

        return result;

    }

    /**
     * Sends the parameters as a UTF-8 URL-encoded form body, so the pairs a=1 and b=x y become
     * a=1&b=x+y. Only a 200 reply updates result. Any other status is stored in errorCode_POST
     * with errorMsg_POST set to null, and the method returns the earlier result.
     */
    public String Post(String URI, List<NameValuePair> parameter) {
        pLog.i("HttpRestful", "[Post] URI : " + URI);

        HttpPost httprequest = new HttpPost(URI);

        try {
            httprequest.setEntity(new UrlEncodedFormEntity(parameter, HTTP.UTF_8));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httprequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {// 200 = OK
                result = EntityUtils.toString(httpResponse.getEntity()); // get result
            } else {
                pLog.e("HttpRestful", "[Post] httpResponse : " + httpResponse.getStatusLine().getStatusCode());
                errorCode_POST = httpResponse.getStatusLine().getStatusCode();
                errorMsg_POST = null;
            }
        } catch (ClientProtocolException e) {
            pLog.e("HttpRestful", "[Post] ClientProtocolException : " + e.getMessage().toString());
            if (showExceptionMSG) {
                errorCode_POST = 0;
                errorMsg_POST = e.getMessage().toString();
            }
        } catch (IOException e) {
            pLog.e("HttpRestful", "[Post] IOException e : " + e.getMessage().toString());
            if (showExceptionMSG) {
                errorCode_POST = 0;
                errorMsg_POST = e.getMessage().toString();
            }
        } catch (Exception e) {
            pLog.e("HttpRestful", "[Post] Exception e : " + e.getMessage().toString());
            e.printStackTrace();
            if (showExceptionMSG) {
                errorCode_POST = 0;
                errorMsg_POST = e.getMessage().toString();
            }
        }

        return result;
    }

    /**
     * Uses the same form encoding and 200-only rule as Post, but sends PUT and writes the PUT
     * error fields.
     */
    public String Put(String URI, List<NameValuePair> parameter) {
        pLog.i("HttpRestful", "[Put]");
        HttpClient client = new DefaultHttpClient();
        HttpPut httpPut = new HttpPut(URI);
        HttpEntity entity = null;

        try {
            entity = new UrlEncodedFormEntity(parameter, HTTP.UTF_8);
        } catch (Exception err) {
            pLog.e("HttpRestful", "[Put] UrlEncodedFormEntity : " + err.getMessage().toString());
        }

        // If encoding threw, entity is still null here, and the request is executed without a body
        // rather than aborted.
        httpPut.setEntity(entity);
        try {
            pLog.i("HttpRestful", "[Put] execute");
            HttpResponse httpResponse = client.execute(httpPut);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
            } else {
                pLog.e("HttpRestful", "[Put] httpResponse : " + httpResponse.getStatusLine().getStatusCode());
                errorCode_PUT = httpResponse.getStatusLine().getStatusCode();
                errorMsg_PUT = null;
            }
        } catch (ClientProtocolException e) {
            pLog.e("HttpRestful", "[Put] ClientProtocolException : " + e.getMessage().toString());
            if (showExceptionMSG) {
                errorCode_PUT = 0;
                errorMsg_PUT = e.getMessage().toString();
            }
        } catch (IOException e) {
            pLog.e("HttpRestful", "[Put] IOException : " + e.getMessage().toString());
            if (showExceptionMSG) {
                errorCode_PUT = 0;
                errorMsg_PUT = e.getMessage().toString();
            }
        } catch (Exception e) {
            pLog.e("HttpRestful", "[Put] Exception : " + e.getMessage().toString());
            e.printStackTrace();
            if (showExceptionMSG) {
                errorCode_PUT = 0;
                errorMsg_PUT = e.getMessage().toString();
            }
        }
        return result;
    }

    /**
     * Uses HttpDeleteWithBody so the form-encoded parameters can travel in a DELETE body. Status
     * handling mirrors Post but writes the DELETE error fields.
     */
    public String Delete(String URI, List<NameValuePair> parameter) {

        HttpDeleteWithBody httprequest = new HttpDeleteWithBody(URI);

        try {

            httprequest.setEntity(new UrlEncodedFormEntity(parameter, HTTP.UTF_8));

            pLog.i("HttpRestful", "[Delete] execute");
            HttpResponse httpResponse = new DefaultHttpClient().execute(httprequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {// 200 = OK
                result = EntityUtils.toString(httpResponse.getEntity()); // get result
            } else {
                pLog.e("HttpRestful", "[Delete] httpResponse : " + httpResponse.getStatusLine().getStatusCode());
                errorCode_DELETE = httpResponse.getStatusLine().getStatusCode();
                errorMsg_DELETE = null;
            }
        } catch (ClientProtocolException e) {
            pLog.e("HttpRestful", "[Delete] ClientProtocolException : " + e.getMessage().toString());
            if (showExceptionMSG) {
                errorCode_DELETE = 0;
                errorMsg_DELETE = e.getMessage().toString();
            }
        } catch (IOException e) {
            pLog.e("HttpRestful", "[Delete] IOException : " + e.getMessage().toString());
            if (showExceptionMSG) {
                errorCode_DELETE = 0;
                errorMsg_DELETE = e.getMessage().toString();
            }
        } catch (Exception e) {
            pLog.e("HttpRestful", "[Delete] Exception : " + e.getMessage().toString());
            e.printStackTrace();
            if (showExceptionMSG) {
                errorCode_DELETE = 0;
                errorMsg_DELETE = e.getMessage().toString();
            }
        }

        return result;
    }

    /**
     * Concatenates the lines returned by readLine, which strips line terminators, so "a\nb" comes
     * back as "ab". The reader decodes with the platform default charset.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }


}
