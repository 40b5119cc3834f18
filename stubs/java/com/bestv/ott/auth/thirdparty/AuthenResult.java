/* Stand-in for BesTV's authentication (vendor SDK, not served): the result of an authentication. */
package com.bestv.ott.auth.thirdparty;

public class AuthenResult {
}
