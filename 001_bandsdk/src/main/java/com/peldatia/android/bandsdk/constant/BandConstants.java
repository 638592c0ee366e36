package com.peldatia.android.bandsdk.constant;

public class BandConstants {

  // codeRequestCode
  public static final int REQUEST_AUTH = 100;

  /**
   * The result codes 1000 to 1002 must stay distinct from each other.
   */
  public static final int RESULT_AUTH_SUCCESS = 1000;

  public static final int RESULT_AUTH_CANCEL = 1001;

  public static final int RESULT_AUTH_FAIL = 1002;

  // code request
  public static final String PARAM_CLIENT_ID = "client_id";

  public static final String PARAM_RESPONSE_TYPE = "response_type";

  /**
   * Sent as the response_type value. It shares the text "code" with PARAM_CODE, but the two
   * constants are independent.
   */
  public static final String RESPONSE_TYPE_CODE = "code";


  // sdk version
  public static final String BAND_SDK_VERSION = "3.0.0";

  // defaultErrorMessage
  public final static String UNKNOWN_API_ERROR_MESSAGE = "unknown api error";

  public final static String UNKNOWN_AUTH_ERROR_MESSAGE = "unkown auth error";


  // BandApp default settings(package name, auth action name, min version)
  public final static String SUPPORT_BAND_APP_MIN_VERSION = "3.0.0";

  public static final String BAND_PACKAGE_NAME = "com.nhn.android.band";

  public static final String BAND_DEV_PACKAGE_NAME = "com.nhn.android.band.test"; // 개발용 테스트 밴드앱으로 연결하기 위한 package name

  public static final String BAND_APP_AUTH_ACTION_NAME = "com.nhn.android.band.THIRDPARTY_AUTH";

  // BandApp auth param
  public static final String BANDSDK_CUSTOM_SCHEME = "bandsdkinapp://";

  public static final String PARAM_CODE = "code";

  public static final String PARAM_AUTH_ERROR = "error";

  public static final String PARAM_AUTH_ERROR_DESC = "error_description";

  // invalid_token
  public static final String INVALID_TOKEN_ERROR_MESSAGE = "invalid_token";
  // expired_refresh_token
  public static final String EXPIRED_REFRESH_TOKEN_ERROR_MESSAGE_PREFIX = "expired_refresh_token"; // expired_refresh_token 에러는 에러코드 하위로 에러의 서브 카테고리가 붙음.
}
