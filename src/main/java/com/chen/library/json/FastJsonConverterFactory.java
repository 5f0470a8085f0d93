package com.chen.library.json;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

/**
 * Retrofit converter for request and response bodies; fastjson's own Retrofit converter does the
 * work.
 */
public class FastJsonConverterFactory extends Retrofit2ConverterFactory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }
}
