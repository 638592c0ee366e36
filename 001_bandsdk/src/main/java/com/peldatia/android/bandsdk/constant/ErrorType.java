/*
 * Classifies a received error code into a broad category: parse tries each constant's isTargetCode
 * in declaration order and falls back to UNKNOWN_ERROR.
 */
package com.peldatia.android.bandsdk.constant;

public enum ErrorType {
  UNKNOWN_ERROR(-1),
  ERROR(2300),
  AUTH_ERROR(300),
  /**
   * Matches any code that ApiSpecificError knows, such as 1002 or 60200, rather than comparing
   * with its own errorCode.
   */
  API_SPECIFIC(1000) {
    @Override
    protected boolean isTargetCode(int errorCode) {
      ApiSpecificError.ErrorType convertedErrorType = ApiSpecificError.ErrorType.parse(errorCode);
      return (convertedErrorType != ApiSpecificError.ErrorType.UNKNOWN);
    }
  };

  private int errorCode;

  ErrorType(int errorCode) {
    this.errorCode = errorCode;
  }

  protected boolean isTargetCode(int errorCode) {
    return this.errorCode == errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }

  /**
   *
   * 네트워크 api 호출 에러/ 응답받은 에러 코드를 변환할때사용
   */
  public static ErrorType parse(int errorCode) {
    for (ErrorType errorType : ErrorType.values()) {
      if (errorType.isTargetCode(errorCode)) {
        return errorType;
      }
    }
    return UNKNOWN_ERROR;
  }

}
