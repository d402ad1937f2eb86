package uni.UNI33A052A;

/**
 * 构建配置类
 * 包含应用的构建信息
 */
public final class BuildConfig {
    /**
     * 是否为调试模式
     */
    public static final boolean DEBUG = false;
    
    /**
     * 应用程序ID
     */
    public static final String APPLICATION_ID = "uni.UNI33A052A";
    
    /**
     * 构建类型(debug, release等)
     */
    public static final String BUILD_TYPE = "release";
    
    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "1.4.0";
    
    /**
     * 版本代码
     */
    public static final int VERSION_CODE = 140;
}
