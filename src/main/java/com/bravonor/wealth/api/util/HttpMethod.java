/*
 * Two request methods, GET and POST, passed to NetConnection by ApiHttpClient.
 */
package com.bravonor.wealth.api.util;

public enum HttpMethod {

    GET, 
    POST, 

}
