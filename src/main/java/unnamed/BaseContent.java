package unnamed;

/** 服务器应答的内容类(content.*Content)的基类 */
public class BaseContent {
}
