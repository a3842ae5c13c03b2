/*
 * Event that carries a WeChat share state through the framework's event base type.
 */
package com.talvetra.thridparty.wechat

import com.talvetra.vchat.framework.event.BaseEvent

class WeChatShareEvent(val shareState: WeChatShareState) : BaseEvent()
