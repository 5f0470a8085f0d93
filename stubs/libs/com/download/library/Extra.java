// Stand-in for the downloader's Extra, which no registry here serves: the settings of one download,
// handed back to its listener.
package com.download.library;

import java.io.File;

public class Extra {
    File target;
    String url;
}
