/*
 * Checks a login session by signing the query string "appId=…&session=…&uid=…" through
 * HmacSHA1Encryption.HmacSHA1Encrypt with appKEY_MIBean. It then POSTs the string with the
 * signature to the verification URI. The request blocks, so on Android it has to run off the main
 * thread. The result is "success" when the HTTP status and the JSON errcode are both 200, and
 * "fail" for any other status or errcode. It is "" on network errors or an empty body, and the raw
 * body text when that body fails to parse or is an empty JSON object.
 */
package com.selsaria.GameEmpireUniverse.mi;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GameLoginCheck {

    public static  String sendLoginCheck(String uid, String sid)
    {
        String strResult = "";

        // The system property "GameLoginCheck.uri" overrides the default endpoint, which already
        // ends in "?" so the parameters can be appended directly.
        String uriAPI = System.getProperty("GameLoginCheck.uri", "https://mis.migc.xiaomi.com/api/biz/service/verifySession.do?");

        // The signature covers only this parameter string, not the base URI. The order and
        // spelling of these parameters therefore affect the signature.
        String url = "appId="+Constant.appID_MIBean+"&session="+sid+"&uid="+uid;

        // 取得HttpClient
        HttpClient httpClient = new DefaultHttpClient();
        try {
            String signatureCode = HmacSHA1Encryption.HmacSHA1Encrypt(url, Constant.appKEY_MIBean);
            // The signature is appended as the last parameter, after it has been computed over the
            // unsigned string.
            url = uriAPI + url + "&signature="+signatureCode;
            Log.d(Constant._GameLogTag,"URL:" + uriAPI);
            HttpPost httpRequest = new HttpPost(url);

            // 请求HttpClient，取得HttpResponse
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // 请求成功
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 接收返回值
                strResult = EntityUtils.toString(httpResponse.getEntity());
                // strResult already holds the body at this point. If JSON parsing or the errcode
                // lookup throws, the catch below leaves that raw text as the return value.
                if (strResult != null && !strResult.equals("")) {
                    JSONObject jsonRecvBuf = new JSONObject(strResult);
                    if (jsonRecvBuf != null && jsonRecvBuf.length() > 0) {
                        // errcode is read as an int and compared as text, so only the value 200
                        // counts as success.
                        String strCode = String.valueOf(jsonRecvBuf.getInt("errcode"));
                        Log.d(Constant._GameLogTag,"errcode:"+strCode);
                        if(strCode.equals("200"))
                        {
                            strResult = "success";
                        }
                        else
                        {
                            strResult = "fail";
                        }
                    }
                }
            }
            else
            {
                strResult = "fail";
            }
        }
        catch (ClientProtocolException e){
            Log.d(Constant._GameLogTag,"ClientProtocolException:" + e.getMessage().toString());
            e.printStackTrace();
        }
        catch (IOException e){
            Log.d(Constant._GameLogTag,"IOException:" + e.getMessage().toString());
            e.printStackTrace();
        }
        catch (Exception e){
            Log.d(Constant._GameLogTag,"Exception:" + e.getMessage().toString());
            e.printStackTrace();
        }
        finally {
            // Runs on every path, including exceptions, so the client's connections are released
            // before returning.
            httpClient.getConnectionManager().shutdown();
        }
        Log.d(Constant._GameLogTag,"Ret:[" + strResult +"]" );
        return  strResult;
    }

}
