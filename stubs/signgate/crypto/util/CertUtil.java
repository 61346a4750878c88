/*
 * Stand-in for the signgate crypto toolkit's CertUtil, which no registry serves:
 * jallenor names only the type (DGDProperty.getCertUtil()) and calls none of its members.
 * A deployment replaces this with the real toolkit.
 */
package signgate.crypto.util;

public class CertUtil
{
}
