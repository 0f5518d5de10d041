{"version_code": 1, "version_name": "1.0", "force_upgrade": "N", "display_count": 1}
