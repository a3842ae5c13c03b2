/*
 * Empty class that implements p_2.d_2 and adds no members.
 */
package app.messages;

import com.google.protobuf.p_2;

public class EntryType implements p_2.d_2 {
}
