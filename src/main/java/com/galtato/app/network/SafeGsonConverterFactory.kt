package com.galtato.app.network

import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gson conversion that reads an empty response body as null instead of failing with an EOF error,
 * so endpoints declared with a nullable result (`Response<T?>`) may answer with nothing.
 */
class SafeGsonConverterFactory private constructor(
    private val gson: GsonConverterFactory,
) : Converter.Factory() {

    companion object {
        fun create(): SafeGsonConverterFactory = SafeGsonConverterFactory(GsonConverterFactory.create())
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? {
        val delegate = gson.responseBodyConverter(type, annotations, retrofit) ?: return null
        return Converter<ResponseBody, Any?> { body ->
            if (body.source().exhausted()) null else delegate.convert(body)
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody>? = gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
