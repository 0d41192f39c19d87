// Stand-in for Agora RTC (io.agora.rtc:full-sdk 3.4.0 is served, but its native libraries can't load on
// this JVM, x86 or Arm): the video settings the live room passes to the engine, kept as given.
package io.agora.rtc.video;

public class BeautyOptions {
    public int lighteningContrastLevel;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;
    public float sharpnessLevel;

    public BeautyOptions(int contrastLevel, float lightening, float smoothness, float redness,
                         float sharpness) {
        this.lighteningContrastLevel = contrastLevel;
        this.lighteningLevel = lightening;
        this.smoothnessLevel = smoothness;
        this.rednessLevel = redness;
        this.sharpnessLevel = sharpness;
    }
}
