// Stand-in for the Baidu speech-synthesis SDK (com.baidu.tts), which Maven Central does not serve.
// The SDK's TtsSettings (in the app's sources) names the text encoding through this type.
package com.baidu.tts.f;

/**
 * Text encodings the synthesis service accepts: the name and the value sent for it.
 */
public enum EncodingType {
    GB18030("GB18030", "0"),
    BIG5("BIG5", "1"),
    UTF8("UTF-8", "2"),
    UCS2("UCS2", "3");

    private final String name;
    private final String value;

    EncodingType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
