/*
 * Protocol Buffers lite message for a task: the strings name, title, description and owner (fields
 * 1, 2, 3 and 6), the int32 values priority and status (fields 4 and 7), and an int64 deadline
 * (field 5), each read through a getter. getSerializedSize and writeTo both walk fields 1 to 7 in
 * order and leave out zero and empty values, so the cached size equals the bytes written.
 * Instances are created, filled from a CodedInputStream, merged and turned into builders through
 * dynamicMethod. Every caller shares the default instance and the parser.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TaskInfo2 extends GeneratedMessageLite<
        TaskInfo2, TaskInfoBuilder> implements EmptyOrBuilder {

    /**
     * Created and marked immutable in the static block; returned by getDefaultInstance and
     * GET_DEFAULT_INSTANCE and used to seed builders and the parser.
     */
    static final TaskInfo2 defaultInstance;

    static {

        defaultInstance = new TaskInfo2();
        defaultInstance.makeImmutable();
    }

    /**
     * Declared after the static block but without an initializer, so it stays null until
     * GET_PARSER fills it; volatile makes that lazy write visible to all threads.
     */
    private static volatile Parser<TaskInfo2> parserCache;
    private String name_ = "";
    private String title_ = "";
    private String description_ = "";
    private int priority_;
    private long deadline_;
    private String owner_ = "";
    private int status_;


    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; afterwards the stored sum is returned directly.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!name_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, name_);
        }
        if (!title_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, title_);
        }
        if (!description_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, description_);
        }
        // Example: priority_ = 5 costs 2 bytes (the tag and one varint byte); priority_ = -1 costs
        // 11, because int32 values are sign-extended to ten varint bytes.
        if (priority_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(4, priority_);
        }
        // Example: deadline_ = 200 needs 8 bits, so it takes 2 varint bytes plus the tag, 3 in
        // all.
        if (deadline_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(5, deadline_);
        }
        if (!owner_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(6, owner_);
        }
        // status_ is sized as a plain int32, so the same byte counts as for priority_ apply.
        if (status_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(7, status_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Must match getSerializedSize field for field, or the precomputed length would differ
        // from what is written.
        if (!name_.isEmpty()) {
            output.writeString(1, name_);
        }
        if (!title_.isEmpty()) {
            output.writeString(2, title_);
        }
        if (!description_.isEmpty()) {
            output.writeString(3, description_);
        }
        if (priority_ != 0) {
            output.writeInt32(4, priority_);
        }
        if (deadline_ != 0L) {
            output.writeInt64(5, deadline_);
        }
        if (!owner_.isEmpty()) {
            output.writeString(6, owner_);
        }
        if (status_ != 0) {
            output.writeInt32(7, status_);
        }
    }

    /**
     * Private: instances come only from the static block and NEW_MUTABLE_INSTANCE.
     */
    private TaskInfo2() {
    }

    public static TaskInfo2 getDefaultInstance() {
        return defaultInstance;
    }

    public static Parser<TaskInfo2> parser() {
        return defaultInstance.getParserForType();
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new TaskInfo2();
            }
            case IS_INITIALIZED: {
                return defaultInstance;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new TaskInfoBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                TaskInfo2 other = (TaskInfo2) arg1;
                // The visitor receives both values and their presence flags (non-empty or nonzero)
                // and returns the value to keep; fields are visited in field-number order.
                name_ = visitor.visitString(!name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                title_ = visitor.visitString(!title_.isEmpty(), title_,
                        !other.title_.isEmpty(), other.title_);
                description_ = visitor.visitString(!description_.isEmpty(), description_,
                        !other.description_.isEmpty(), other.description_);
                priority_ = visitor.visitInt(priority_ != 0, priority_,
                        other.priority_ != 0, other.priority_);
                deadline_ = visitor.visitLong(deadline_ != 0L, deadline_,
                        other.deadline_ != 0L, other.deadline_);
                owner_ = visitor.visitString(!owner_.isEmpty(), owner_,
                        !other.owner_.isEmpty(), other.owner_);
                status_ = visitor.visitInt(status_ != 0, status_,
                        other.status_ != 0, other.status_);
                MergeFromVisitor mergedInfo = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at end of input, which ends the loop; fields may
                        // arrive in any order, and a field that appears twice keeps the last value
                        // read.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag = field number << 3 | wire type: 10, 18, 26 and 50 are fields 1,
                            // 2, 3 and 6 with wire type 2 (length-delimited).
                            case 10: {
                                // Throws InvalidProtocolBufferException when the bytes are not
                                // valid UTF-8.
                                String s = input.readStringRequireUtf8();

                                name_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                title_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                description_ = s;
                                break;
                            }
                            // 32, 40 and 56 are fields 4, 5 and 7 with wire type 0 (varint); for
                            // example, 5 << 3 | 0 = 40.
                            case 32: {

                                priority_ = input.readInt32();
                                break;
                            }
                            case 40: {

                                deadline_ = input.readInt64();
                                break;
                            }
                            case 50: {
                                String s = input.readStringRequireUtf8();

                                owner_ = s;
                                break;
                            }
                            case 56: {

                                status_ = input.readInt32();
                                break;
                            }
                            // Unknown fields are skipped and not stored; a false result from
                            // skipField (a group-end tag) also stops parsing.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Rethrown unchecked because dynamicMethod declares no checked exceptions; the
                    // partial message goes with it.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // I/O failures become InvalidProtocolBufferException first, so both catch
                    // paths surface the same wrapped type.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
                // falls through to return the default instance
            }
            case GET_DEFAULT_INSTANCE: {
                return defaultInstance;
            }
            case GET_PARSER: {
                // Double-checked locking: the outer test skips the lock once a parser exists, and
                // the inner test stops racing threads from creating two.
                if (parserCache == null) {
                    synchronized (TaskInfo2.class) {
                        if (parserCache == null) {
                            parserCache = new DefaultInstanceBasedParser<>(
                                    defaultInstance);
                        }
                    }
                }
                return parserCache;
            }
        }
        throw new UnsupportedOperationException();
    }

    public String getName() {
        return name_;
    }

    public String getTitle() {
        return title_;
    }

    public String getDescription() {
        return description_;
    }

    public int getPriority() {
        return priority_;
    }

    /**
     * Returns 0 when field 5 was absent or written as zero; the two cases cannot be told apart.
     */
    public long getDeadline() {
        return deadline_;
    }

    public String getOwner() {
        return owner_;
    }

    public int getStatus() {
        return status_;
    }

}
