package unnamed;

public class UserInfoException extends SessionException {
    public UserInfoException(String message, Throwable cause) {
        super(message, cause);
    }
}
