/*
 * A file-private formatter with a minutes:seconds pattern, created on first access and reused
 * after that, using the default locale.
 */
package com.talvetra.vchat.module_room.allpk

import java.text.SimpleDateFormat

private val simpleDateFormat by lazy { SimpleDateFormat("mm:ss") }
