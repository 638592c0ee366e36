/*
 * Wraps an API-specific error code number and resolves it once in the constructor to a named
 * ErrorType. Unrecognized numbers become UNKNOWN, while the raw number is still kept and returned
 * by getErrorCode.
 */
package com.peldatia.android.bandsdk.constant;

public class ApiSpecificError {

  public enum ErrorType {
    UNKNOWN(-1),
    GAME_QUOTA_EXCEEDED(1001),
    USER_QUOTA_EXCEEDED(1002),
    COOL_TIME_EXCEEDED(1003),
    MESSAGE_SENT_TO_SELF(2162),
    OFFICIAL_BAND_INFORMATION_NOT_FOUND(2401),
    INVALID_REQUEST(3000),
    TEXT_PARAMETER_MAX_LENGTH_EXCEEDED(3001),
    NOT_TEST_BAND(5001),
    NOT_GUILD_BAND(40050),
    INVALID_PARAMETER(60000),
    UNREGISTERED_USER(60100),
    NOT_FRIEND(60101),
    NOT_JOINED_BAND(60102),
    NOT_CONNECTED_USER(60103),
    ALREADY_CONNECTED_USER(60104),
    BAND_LEADER_CANNOT_LEAVE(60105),
    INVALID_BAND(60200),
    ALREADY_JOINED_BAND(60201),
    BAND_MAX_COUNT_EXCEEDED(60202),
    NOT_CONNECTED_BAND(60203),
    MESSAGE_NOT_ALLOWED(60300),
    INVALID_MESSAGE(60301),
    MESSAGE_SERVICE_INOPERABLE(60302),
    POST_NOT_PERMITTED(60400),
    INVALID_IMAGE_URL(60800);

    private final int errorCode;

    ErrorType(int errorCode) {
      this.errorCode = errorCode;
    }

    /**
     * Scans values() in declaration order and returns the first match; the codes are distinct, so
     * at most one constant matches. For example, 60105 gives BAND_LEADER_CANNOT_LEAVE and 42 gives
     * UNKNOWN, and -1 reaches UNKNOWN through its own match.
     */
    public static ErrorType parse(int errorCodeNumber) {
      for (ErrorType type : ErrorType.values()) {
        if (type.errorCode == errorCodeNumber) {
          return type;
        }
      }
      return UNKNOWN;
    }
  }

  private int errorCode;

  private ErrorType errorType;

  public ApiSpecificError(int errorCode) {
    this.errorCode = errorCode;
    this.errorType = ErrorType.parse(errorCode);
  }

  /**
   * 밴드 API 에러 코드를 반환
   */
  public int getErrorCode() {
    return errorCode;
  }


  public ErrorType getErrorType() {
    return errorType;
  }

}
