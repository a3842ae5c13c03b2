// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): the audio part of an effect command (none: the audio is kept as it is).
package com.talvetra.moment.mediautils.cmds;

public class AudioEffects {
}
