package com.talvetra.vchat.util.vchatgoto

/**
 * 跳转参数异常
 *
 */
class ParamException(message: String) : Exception(message)
