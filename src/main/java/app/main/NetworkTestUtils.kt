package app.main

/**
 * Network test utility class, containing common validation and formatting methods
 */
class NetworkTestUtils {
    companion object {
        const val SPEED_TEST_FILE = "download_speed_test_file"

        /**
         * Check if string contains decimal point (.)
         *
         * @param str String to check
         * @return Returns true if string contains decimal point, otherwise false
         */
        fun containsDot(str: String?): Boolean {
            // Null and empty strings return false.
            if (str.isNullOrEmpty()) {
                return false
            }
            return str.contains(".")
        }

        /**
         * Check if string contains colon (:)
         *
         * @param str String to check
         * @return Returns true if string contains colon, otherwise false
         */
        fun containsColon(str: String?): Boolean {
            // Null and empty strings return false.
            if (str.isNullOrEmpty()) {
                return false
            }
            return str.contains(":")
        }

        /**
         * Format 32-bit integer IP address to IP string
         * @param ipAddress 32-bit integer IP address representation
         */
        fun formatIpAddress(ipAddress: Int?): String {
            if (ipAddress == null) {
                return ""
            }
            return "${(ipAddress and 0xff)}.${ipAddress shr 8 and 0xff}.${ipAddress shr 16 and 0xff}.${ipAddress shr 24 and 0xff}"
        }
    }
}
