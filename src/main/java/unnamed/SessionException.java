package unnamed;

public class SessionException extends Exception {
}
