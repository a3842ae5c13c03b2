package com.talvetra.miolibrary.net.mvvm

/**
 * Base of the repositories that a BaseViewModel creates.
 */
abstract class ApiService
