// Stand-in for the Baidu speech-synthesis SDK (com.baidu.tts), which Maven Central does not serve.
// The SDK's TtsSettings (in the app's sources) names the synthesis language through this type.
package com.baidu.tts.f;

/**
 * Synthesis languages and their codes.
 */
public enum LanguageType {
    ZH("zh"),
    EN("en");

    private final String code;

    LanguageType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The language of a code (case-insensitive); an unknown or null code gives ZH.
     */
    public static LanguageType fromCode(String code) {
        for (LanguageType type : values()) {
            if (type.code.equalsIgnoreCase(code)) {
                return type;
            }
        }
        return ZH;
    }
}
