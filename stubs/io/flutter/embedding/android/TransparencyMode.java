package io.flutter.embedding.android;

// Stand-in for the Flutter engine (io.flutter, not served here; no Dart VM runs).
// Whether a Flutter view is drawn opaque or see-through.
public enum TransparencyMode {
    opaque,
    transparent
}
