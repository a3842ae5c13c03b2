/*
 * Holds the interceptors the HTTP client installs. The token and cookie interceptors are each
 * created lazily, once, through small factory objects. The logging interceptor is built fresh on
 * every access, with its level fixed at NONE.
 */
package com.talvetra.miolibrary.net.httpclient

import com.talvetra.miolibrary.net.httpclient.app.CookieInterceptor
import com.talvetra.miolibrary.net.httpclient.app.PassthroughInterceptor
import com.talvetra.miolibrary.net.httpclient.app.TokenHeaderInterceptor
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Collection of network interceptors and factories
 */
object HttpInterceptors {
    /**
     * With NONE, the logging interceptor records nothing.
     */
    private val loggingLevel: HttpLoggingInterceptor.Level =
        HttpLoggingInterceptor.Level.NONE

    /**
     * lazy uses synchronized initialization by default, so concurrent first callers all receive
     * one shared instance.
     */
    private val primaryInterceptorLazy: Lazy<TokenHeaderInterceptor> =
        lazy(PrimaryInterceptorFactory)

    private val tertiaryInterceptorLazy: Lazy<PassthroughInterceptor> =
        lazy(TertiaryInterceptorFactory)

    private val secondaryInterceptorLazy: Lazy<CookieInterceptor> =
        lazy(SecondaryInterceptorFactory)

    /**
     * Every read creates a new HttpLoggingInterceptor, so repeated reads return different objects.
     */
    val loggingInterceptor: HttpLoggingInterceptor
        get() = HttpLoggingInterceptor().apply {
            setLevel(loggingLevel)
        }

    /**
     * The first read triggers PrimaryInterceptorFactory, and later reads return that same object.
     */
    val primaryInterceptor: TokenHeaderInterceptor
        get() = primaryInterceptorLazy.value

    val secondaryInterceptor: CookieInterceptor
        get() = secondaryInterceptorLazy.value

    private object PrimaryInterceptorFactory : () -> TokenHeaderInterceptor {
        override fun invoke(): TokenHeaderInterceptor {
            return TokenHeaderInterceptor()
        }
    }

    private object TertiaryInterceptorFactory : () -> PassthroughInterceptor {
        override fun invoke(): PassthroughInterceptor {
            return PassthroughInterceptor()
        }
    }

    private object SecondaryInterceptorFactory : () -> CookieInterceptor {
        override fun invoke(): CookieInterceptor {
            return CookieInterceptor()
        }
    }
}
