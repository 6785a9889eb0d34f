// Stand-in for the Facebook SDK's FacebookRequestError: the error of a failed graph request (this stand-in makes none).
package com.facebook;

public final class FacebookRequestError {
}
