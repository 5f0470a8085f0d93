// Stand-in for AgentWeb's DefaultWebClient, which no registry here serves: only the ways of opening
// other apps' pages that the builder is told (the WebView here opens none itself).
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        DERECT
    }
}
