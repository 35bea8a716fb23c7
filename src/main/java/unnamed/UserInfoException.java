package unnamed;

public class UserInfoException extends SessionException {
}
