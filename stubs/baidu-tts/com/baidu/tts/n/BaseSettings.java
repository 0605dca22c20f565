// Stand-in for the Baidu speech-synthesis SDK (com.baidu.tts), which Maven Central does not serve.
// The SDK's TtsSettings (in the app's sources) extends this base of its settings classes.
package com.baidu.tts.n;

/**
 * Base of the SDK's settings holders. T is the type the settings belong to.
 */
public abstract class BaseSettings<T> {
}
