/*
 * Holds one immutable record of a chop kill round: the assault and defence room ids, status and
 * winner as strings, plus timing, countdown and two further counts as Ints.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 * As a data class, two instances are equal only when all eleven fields match, and every field is a
 * String or Int, so Java serialization covers it.
 */
data class ChopKillInfo(  val   chopKillRound   :  String  ,
                          val   assaultRoomId  :  String  ,
                          val   defenceRoomId   :  String  ,
                          val   chopKillStatus   :  String  ,
                          val   chopKillBeginTime  :  Int  ,
                          val   chopKillConfigTime   :   Int  ,
                          val   chopKillEndTime   : Int    ,
                          val   countDown   :  Int  ,
                          val   chopKillActivateValue  : Int  ,
                          val   decideKillSuccessValue  : Int  ,
                          val   chopKillWinner   :  String ) : Serializable
