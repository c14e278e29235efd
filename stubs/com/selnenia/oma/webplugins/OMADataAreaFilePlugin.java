// Stand-in for the console framework's base of data area plugins whose result is a file.
package com.selnenia.oma.webplugins;

public abstract class OMADataAreaFilePlugin extends OMADataAreaWebPlugin {
}
