package app.reader.client.main.core.services.speech.voice;

/** How articles are read aloud: the voice's pitch and speed (1 = the engine's normal). */
public class SpeechConfig {
    private static final SpeechConfig instance = new SpeechConfig();

    public float pitch = 1.0f;
    public float rate = 1.0f;

    public static SpeechConfig getInstance() {
        return instance;
    }
}
