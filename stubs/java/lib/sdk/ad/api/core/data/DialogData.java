/* Stand-in for a type of an ad-mediation SDK (lib.sdk.ad) that no registry serves; sdk.core's interfaces only name it, so it has no members. */
package lib.sdk.ad.api.core.data;

public interface DialogData {
}
