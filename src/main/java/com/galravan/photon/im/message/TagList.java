/*
 * Protocol-buffer lite message holding a single repeated string field, the tags (field 1). Parsing
 * appends each tag in wire order, merging appends another message's tags, and freezing locks the
 * list; each of these goes through dynamicMethod. getSerializedSize and writeTo encode one tagged
 * string per entry, so an empty list encodes to zero bytes.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TagList extends
        GeneratedMessageLite<TagList, TagList.Builder> implements
        TagListOrBuilder {
    private TagList() {
    }

    public static final int TAGS_FIELD_NUMBER = 1;
    /**
     * Starts as the shared immutable empty list and is replaced by a mutable copy on the first
     * parsed tag.
     */
    private Internal.ProtobufList<String> tags_ =
            emptyProtobufList();

    public static Parser<TagList> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new TagList();
            }
            case IS_INITIALIZED: {
                // No required fields exist, so the non-null reply marks the message as
                // initialized.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // The list is the only state to freeze.
                tags_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new TagList.Builder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                TagList other = (TagList) arg1;
                // For the merge visitor, other's tags are appended after these; there are no
                // has-bits, so the check below has no work to do.
                tags_= visitor.visitList(tags_, other.tags_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                }
                return this;
            }
            // Reads until tag 0 or an end-group tag, then falls through to return the default
            // instance.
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
                                // Fields with any other number are skipped; they are not kept and
                                // are not written back out.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1, length-delimited; each occurrence appends one
                            // tag, with duplicates and empty strings included.
                            case 10: {
                                String s = input.readStringRequireUtf8();
                                if (!tags_.isModifiable()) {
                                    tags_ =
                                            GeneratedMessageLite.mutableCopy(tags_);
                                }
                                tags_.add(s);
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked, with the partial message attached, because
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
                // Double-checked locking on the volatile PARSER yields a single parser.
                if (PARSER == null) {
                    synchronized (TagList.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<TagList>(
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
        // Cached after the first computation; -1 means not yet computed.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        {
            // Each tag costs a length prefix plus its bytes, plus one tag byte because tag 10 fits
            // in one byte. Example: the tags "x" and "yz" give (1+1)+(1+2) = 5, plus 2, for 7 in
            // all.
            int dataSize = 0;
            for (int i = 0; i < tags_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeStringSizeNoTag(tags_.get(i));
            }
            size += dataSize;
            size += 1 * tags_.size();
        }

        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {

        {
            // Writes one tagged string per entry, in list order, which is the same count the size
            // assumes.
            for (int i = 0; i < tags_.size(); i++) {
                output.writeString(1, tags_.get(i));
            }
        }
    }

    private static final TagList DEFAULT_INSTANCE;

    static {
        // Frozen once; it seeds builders and the parser.
        DEFAULT_INSTANCE = new TagList();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Builder with no setters of its own.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<TagList, Builder>
            implements TagListOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

    }

    /**
     * Set lazily in GET_PARSER.
     */
    private static volatile Parser<TagList> PARSER;
}
