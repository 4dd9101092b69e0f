// Stands in for the chat client SDK: a server certificate the client does not trust.
package org.matrix.androidsdk.ssl;

public class UnrecognizedCertificateException extends Exception {
    public UnrecognizedCertificateException(String message) {
        super(message);
    }
}
