package com.evlarix.Interlocution.utils.NetworkDetection;

/** What a {@link NetworkDiagnoser} reports, on the main thread. */
public interface DiagnosisListener {
    void onDiagnosisLog(String log);

    void onDiagnosisDone(String allLog);

    void onDiagnosisError(Exception error);
}
