#!/usr/bin/env bash
# Starts the tests' private MariaDB on 127.0.0.1:$TEST_DB_PORT (data under target/mariadb,
# lower_case_table_names=1, root without password) unless it already runs, then loads the fixture.
set -e
top="$(cd "$(dirname "$0")/.." && pwd)"
port="${TEST_DB_PORT:-33061}"
dir="$top/target/mariadb"
client=(mariadb --no-defaults -h127.0.0.1 -P"$port" -uroot)
if [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server mariadb-client
fi
if ! "${client[@]}" -e 'select 1' >/dev/null 2>&1; then
	if [ ! -d "$dir/data/mysql" ]; then
		mkdir -p "$dir"
		mariadb-install-db --no-defaults --datadir="$dir/data" --user=root \
			--auth-root-authentication-method=normal --skip-test-db >"$dir/install.log" 2>&1
	fi
	/usr/sbin/mariadbd --no-defaults --datadir="$dir/data" --user=root --port="$port" \
		--bind-address=127.0.0.1 --socket="$dir/mysqld.sock" --pid-file="$dir/mysqld.pid" \
		--lower-case-table-names=1 --log-error="$dir/error.log" >/dev/null 2>&1 &
	for i in $(seq 1 60); do
		"${client[@]}" -e 'select 1' >/dev/null 2>&1 && break
		sleep 1
	done
fi
"${client[@]}" < "$top/src/test/sql/mysql-fixture.sql"
