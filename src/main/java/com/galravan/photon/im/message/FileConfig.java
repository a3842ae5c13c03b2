/*
 * Protocol-buffer lite message with three private fields: a boolean (field 1), an int32 limit
 * (field 2) and a repeated string list (field 3). The Builder declares no setters, so values enter
 * by parsing or merging. dynamicMethod handles these runtime requests and freezes the list when an
 * instance is made immutable. Sizing and writing follow proto3 rules, skipping false, zero and
 * empty values, and the cached size assumes fields stay unchanged once computed.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class FileConfig extends
        GeneratedMessageLite<FileConfig, FileConfig.Builder> implements
        FileConfigOrBuilder {
    private FileConfig() {
    }

    /**
     * Field numbers on the wire; tags are number<<3 | wire type, giving 8, 16 and 26 in the parse
     * switch.
     */
    public static final int ALLOWMOBILENET_FIELD_NUMBER = 1;
    private boolean allowMobileNet_;

    public static final int FILECOUNTLIMIT_FIELD_NUMBER = 2;
    private int fileCountLimit_;

    public static final int PROCESSES_FIELD_NUMBER = 3;
    /**
     * Starts as the shared immutable empty list and is copied before the first add.
     */
    private Internal.ProtobufList<String> processes_ = emptyProtobufList();

    public static Parser<FileConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new FileConfig();
            }
            case IS_INITIALIZED: {
                // No required fields exist, so a non-null reply marks the message as initialized.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // The list is the only mutable state to freeze.
                processes_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new FileConfig.Builder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                FileConfig other = (FileConfig) arg1;
                // For the merge visitor, the value itself serves as its has-flag, so true from
                // other sets this field to true, while false from other never clears a true here.
                allowMobileNet_ = visitor.visitBoolean(allowMobileNet_, allowMobileNet_,
                        other.allowMobileNet_,
                        other.allowMobileNet_);
                // A non-zero limit from other replaces this one; zero counts as unset and leaves
                // it alone.
                fileCountLimit_= visitor.visitInt(fileCountLimit_ != 0,
                        fileCountLimit_, other.fileCountLimit_ != 0,
                        other.fileCountLimit_);
                // The merge visitor appends other's processes after this list's entries.
                processes_= visitor.visitList(processes_, other.processes_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // Has-bits are combined only on merge.
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            // Loops tag by tag until tag 0 or an end-group tag; afterwards control falls through
            // to GET_DEFAULT_INSTANCE and returns the default instance.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;

                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped and not kept.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 8 is field 1 as a varint; any non-zero varint reads as true.
                            case 8: {

                                allowMobileNet_ = input.readBool();
                                break;
                            }
                            case 16: {

                                // Tag 16 is field 2; a negative value arrives as a 10-byte
                                // sign-extended varint.
                                fileCountLimit_= input.readInt32();
                                break;
                            }
                            // Tag 26 is field 3; each occurrence appends one string, duplicates
                            // included.
                            case 26: {
                                String s = input.readStringRequireUtf8();
                                if (!processes_.isModifiable()) {
                                    processes_ =
                                            GeneratedMessageLite.mutableCopy(processes_);
                                }
                                processes_.add(s);
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked, with the partly filled message attached, because
                        // dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile field creates a single parser.
                if (PARSER == null) {
                    synchronized (FileConfig.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<FileConfig>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getSerializedSize() {
        // Cached after the first call; -1 means not yet computed.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Each singular field counts only when non-default, the same test writeTo uses. Example:
        // true costs a 1-byte tag plus a 1-byte value, a limit of 5 costs 2, and a limit of -1
        // costs 11, since negative int32 values are written as 10-byte varints.
        if (allowMobileNet_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(1, allowMobileNet_);
        }
        if (fileCountLimit_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, fileCountLimit_);
        }
        {
            // Each string costs a length prefix plus its bytes, plus one tag byte because tag 26
            // fits in one byte. Example: the single entry "ab" gives 1+2+1 = 4.
            int dataSize = 0;
            for (int i = 0; i < processes_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeStringSizeNoTag(processes_.get(i));
            }
            size += dataSize;
            size += 1 * processes_.size();
        }

        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Writes in field order with the same skip rules as getSerializedSize, so the output
        // matches the cached size.
        if (allowMobileNet_ != false) {
            output.writeBool(1, allowMobileNet_);
        }
        if (fileCountLimit_ != 0) {
            output.writeInt32(2, fileCountLimit_);
        }
        for (int i = 0; i < processes_.size(); i++) {
            output.writeString(3, processes_.get(i));
        }
    }

    private int bitField0_;
    private static final FileConfig DEFAULT_INSTANCE;

    static {
        // Frozen once; it seeds builders and the parser.
        DEFAULT_INSTANCE = new FileConfig();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Builder with no setters of its own; it relies on the merge and build methods it inherits.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<FileConfig, Builder>
            implements FileConfigOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

    }

    /**
     * Filled lazily in GET_PARSER; volatile so the published parser is seen by all threads.
     */
    private static volatile Parser<FileConfig> PARSER;
}
