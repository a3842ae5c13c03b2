/*
 * Carries a location as a protobuf-lite message: a coordinate-system enum stored as its number,
 * longitude and latitude as doubles, and two address strings. Outside parsing and merging, values
 * change only through the Builder, whose setters call copyOnWrite and then the matching private
 * setter on the wrapped instance. getSerializedSize and writeTo skip each field still at its
 * default and test the same conditions in the same order, so the cached size equals the bytes
 * written. MERGE_FROM_STREAM reads those bytes back by tag and keeps the last value seen for each
 * field.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.GeneratedMessageLite;

public  final class LocationInfo extends
        com.google.protobuf.GeneratedMessageLite<
                LocationInfo, LocationInfo.Builder> implements
        LocationInfoOrBuilder {
    /**
     * The strings start empty, not null, so the isEmpty checks in the size, write and merge code
     * never see null.
     */
    private LocationInfo() {
        address_ = "";
        detailedAddress_ = "";
    }

    public static final int COORDINATESYSTEM_FIELD_NUMBER = 1;
    /**
     * Holds the enum's wire number, not the enum itself, so a number read from the stream is
     * stored even if CoordinateType has no constant for it.
     */
    public int coordinateSystem_;

    /**
     * <pre>
     * 经纬度使用的坐标系
     * </pre>
     *
     * @param value The coordinateSystem to set.
     */
    private void setCoordinateSystem(CoordinateType value) {
        // Null is rejected with NullPointerException, and the field keeps its old value.
        if (value == null) {
            throw new NullPointerException();
        }

        coordinateSystem_ = value.getNumber();
    }

    public static final int LNG_FIELD_NUMBER = 2;
    public double lng_;

    /**
     * <pre>
     * 经度
     * </pre>
     *
     * <code>double lng = 2;</code>
     * @param value The lng to set.
     */
    private void setLng(double value) {

        lng_ = value;
    }

    public static final int LAT_FIELD_NUMBER = 3;
    public double lat_;

    /**
     * <pre>
     * 纬度
     * </pre>
     *
     * <code>double lat = 3;</code>
     * @param value The lat to set.
     */
    private void setLat(double value) {

        lat_ = value;
    }

    public static final int ADDRESS_FIELD_NUMBER = 4;
    public String address_;

    /**
     * <pre>
     * 位置的地址
     * </pre>
     *
     * <code>string address = 4;</code>
     * @param value The address to set.
     */
    private void setAddress(
            String value) {
        // Rejecting null keeps address_ non-null for the isEmpty checks. An empty string is
        // accepted and means the field is not written.
        if (value == null) {
            throw new NullPointerException();
        }

        address_ = value;
    }

    public static final int DETAILEDADDRESS_FIELD_NUMBER = 5;
    public String detailedAddress_;

    /**
     * <pre>
     * 位置的地址的详细描述
     * </pre>
     *
     * <code>string detailedAddress = 5;</code>
     * @param value The detailedAddress to set.
     */
    private void setDetailedAddress(
            String value) {
        // The same null rule as setAddress, so detailedAddress_ is never null.
        if (value == null) {
            throw new NullPointerException();
        }

        detailedAddress_ = value;
    }

    @Override
    public final int getSerializedSize() {
        // Returns the cached size once one has been stored, instead of recomputing it.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;

        // Field 1 is left out when it equals WGS84's number. Otherwise it costs one tag byte plus
        // the number as a varint.
        if (coordinateSystem_ != CoordinateType.WGS84.getNumber()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeEnumSize(1, coordinateSystem_);
        }
        // Each double costs one tag byte plus eight fixed bytes, so a set lng or lat adds 9.
        // Because != compares numerically, -0.0 counts as zero and is left out, while NaN is
        // written.
        if (lng_ != 0D) {
            size += com.google.protobuf.CodedOutputStream.computeDoubleSize(2, lng_);
        }
        if (lat_ != 0D) {
            size += com.google.protobuf.CodedOutputStream.computeDoubleSize(3, lat_);
        }
        // A string costs a tag byte, its length as a varint and its UTF-8 bytes; "abc" gives 1 + 1
        // + 3 = 5.
        if (!address_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(4, address_);
        }
        if (!detailedAddress_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(5, detailedAddress_);
        }

        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Each condition here must match the one in getSerializedSize, or the bytes written would
        // differ from the cached size.
        if (coordinateSystem_ != CoordinateType.WGS84.getNumber()) {
            output.writeEnum(1, coordinateSystem_);
        }
        if (lng_ != 0D) {
            output.writeDouble(2, lng_);
        }
        if (lat_ != 0D) {
            output.writeDouble(3, lat_);
        }
        if (!address_.isEmpty()) {
            output.writeString(4, address_);
        }
        if (!detailedAddress_.isEmpty()) {
            output.writeString(5, detailedAddress_);
        }
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new LocationInfo();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                LocationInfo other = (LocationInfo) arg1;
                // Each side passes a presence flag (non-zero or non-empty). With the library's
                // merge visitor, the value from other replaces this one only when other's flag is
                // true.
                coordinateSystem_= visitor.visitInt(
                        coordinateSystem_ != 0, coordinateSystem_,
                        other.coordinateSystem_ != 0, other.coordinateSystem_);
                lng_= visitor.visitDouble(lng_ != 0D, lng_, other.lng_ != 0D, other.lng_);
                lat_= visitor.visitDouble(lat_ != 0D, lat_, other.lat_ != 0D, other.lat_);
                address_= visitor.visitString(
                        !address_.isEmpty(), address_,
                        !other.address_.isEmpty(), other.address_);
                detailedAddress_= visitor.visitString(
                        !detailedAddress_.isEmpty(), detailedAddress_,
                        !other.detailedAddress_.isEmpty(), other.detailedAddress_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {}
                return this;
            }
            // Unknown tags are handed to input.skipField; when it returns false, parsing stops.
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left by three, OR the wire type. 8 is
                        // field 1 as a varint, 17 and 25 are fields 2 and 3 as 64-bit values, and
                        // 34 and 42 are fields 4 and 5 as length-delimited.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                // The raw number is kept without being checked against
                                // CoordinateType.
                                int rawValue = input.readEnum();

                                coordinateSystem_ = rawValue;
                                break;
                            }
                            case 17: {

                                // If a field appears more than once in the stream, each read
                                // overwrites the earlier one, so the last value wins.
                                lng_ = input.readDouble();
                                break;
                            }
                            case 25: {

                                lat_ = input.readDouble();
                                break;
                            }
                            case 34: {
                                // readStringRequireUtf8 throws on invalid UTF-8, and the catch
                                // below handles it.
                                String s = input.readStringRequireUtf8();

                                address_ = s;
                                break;
                            }
                            case 42: {
                                String s = input.readStringRequireUtf8();

                                detailedAddress_ = s;
                                break;
                            }
                        }
                    }  catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Attaches the partly filled message and rethrows it unchecked, because
                        // dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        // Must come after the catch above, because InvalidProtocolBufferException
                        // is a subclass of IOException.
                        throw new RuntimeException(
                                new com.google.protobuf.InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // Also reached by falling through once the parse loop above ends.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile PARSER and the second check inside the lock together mean the
                // parser is built only once across threads.
                if (PARSER == null) {
                    synchronized (LocationInfo.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new DefaultInstanceBasedParser<LocationInfo>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final LocationInfo DEFAULT_INSTANCE;
    static {
        // The constructor has already set both strings to empty, so the frozen default has every
        // number at zero and every string empty.
        LocationInfo defaultInstance = new LocationInfo();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    public static Builder newBuilder() {
        // The builder starts over the frozen default, so its first setter call copies before
        // changing anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static LocationInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<LocationInfo> PARSER;

    public static com.google.protobuf.Parser<LocationInfo> getParser() {
        // Goes through the GET_PARSER case, so the parser is created on first use.
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    LocationInfo, LocationInfo.Builder> implements
            LocationInfoOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <pre>
         * 经纬度使用的坐标系
         * </pre>
         *
         * @param value The coordinateSystem to set.
         * @return This builder for chaining.
         */
        public Builder setCoordinateSystem(CoordinateType value) {
            // copyOnWrite gives the builder its own instance before the change, so a message
            // already returned by build() stays unaltered.
            copyOnWrite();
            instance.setCoordinateSystem(value);
            return this;
        }
        /**
         * <pre>
         * 经度
         * </pre>
         *
         * <code>double lng = 2;</code>
         * @param value The lng to set.
         * @return This builder for chaining.
         */
        public Builder setLng(double value) {
            // Follows the same copy-then-set order. No range check is made, so any double, NaN
            // included, is stored.
            copyOnWrite();
            instance.setLng(value);
            return this;
        }
        /**
         * <pre>
         * 纬度
         * </pre>
         *
         * <code>double lat = 3;</code>
         * @param value The lat to set.
         * @return This builder for chaining.
         */
        public Builder setLat(double value) {
            copyOnWrite();
            instance.setLat(value);
            return this;
        }
        /**
         * <pre>
         * 位置的地址
         * </pre>
         *
         * <code>string address = 4;</code>
         * @param value The address to set.
         * @return This builder for chaining.
         */
        public Builder setAddress(
                String value) {
            copyOnWrite();
            instance.setAddress(value);
            return this;
        }
        /**
         * <pre>
         * 位置的地址的详细描述
         * </pre>
         *
         * <code>string detailedAddress = 5;</code>
         * @param value The detailedAddress to set.
         * @return This builder for chaining.
         */
        public Builder setDetailedAddress(
                String value) {
            copyOnWrite();
            instance.setDetailedAddress(value);
            return this;
        }
    }

}
