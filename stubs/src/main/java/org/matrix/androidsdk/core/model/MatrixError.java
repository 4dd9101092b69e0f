// Stands in for the chat client SDK: an error answered by the server ({"errcode","error"}).
package org.matrix.androidsdk.core.model;

public class MatrixError {
    public String errcode;
    public String error;

    public MatrixError() {
    }

    public MatrixError(String errcode, String error) {
        this.errcode = errcode;
        this.error = error;
    }

    public String getMessage() {
        return error != null ? error : errcode;
    }

    public String getLocalizedMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        return "MatrixError{" + errcode + ": " + error + "}";
    }
}
