#!/usr/bin/env bash
# Builds the plug-in, assembles the Eclipse 4.32 IDE workbench from Maven Central jars (launch/pom.xml),
# adds the plug-in and starts the workbench on a workspace folder (a new one when none is given),
# under Xvfb when no display is set.
#   ./run-workbench.sh [workspace] [extra eclipse arguments...]
# JDBC driver jars for the driver wizard are copied to target/workbench/drivers.
set -e
here=$(cd "$(dirname "$0")" && pwd)
wb=$here/target/workbench
workspace=${1:-$(mktemp -d /tmp/workspace.XXXXXX)}
shift || true

cd "$here"
mvn -q -B package -DskipTests
rm -rf "$wb/plugins" "$wb/configuration"
mkdir -p "$wb/plugins" "$wb/wrap" "$wb/drivers" "$wb/tools" "$wb/configuration"
mvn -q -B -f launch/pom.xml dependency:copy-dependencies -DoutputDirectory="$wb/plugins"
mvn -q -B -f launch/pom.xml -P drivers,tools dependency:copy-dependencies -DexcludeTransitive=true \
	-DincludeArtifactIds=derby,derbyshared,derbytools,hsqldb,mariadb-java-client,postgresql -DoutputDirectory="$wb/drivers"
mvn -q -B -f launch/pom.xml -P tools dependency:copy-dependencies -DincludeArtifactIds=biz.aQute.bnd,org.eclipse.equinox.launcher -DoutputDirectory="$wb/tools"

# Jars that are not OSGi bundles (or whose imports are all mandatory) are wrapped with bnd.
printf 'Import-Package: *;resolution:=optional\nExport-Package: *;version=${Bundle-Version}\n' > "$wb/wrap.bnd"
wrap() { # jar symbolic-name
	local jar=$1 bsn=$2 version
	version=$(basename "$jar" .jar | sed -E 's/.*-([0-9][0-9.]*)$/\1/')
	java -jar "$wb"/tools/biz.aQute.bnd-*.jar wrap --force --bsn "$bsn" --version "$version" \
		--properties "$wb/wrap.bnd" \
		--output "$wb/wrap/$bsn.jar" "$jar"
	rm -f "$jar"
}
for jar in "$wb"/plugins/*.jar; do
	name=$(basename "$jar")
	case "$name" in
		batik-*) wrap "$jar" "org.apache.batik.$(echo "$name" | sed -E 's/^batik-(.*)-[0-9.]+\.jar$/\1/; s/-/./g')" ;;
		xmlgraphics-commons-*) wrap "$jar" org.apache.xmlgraphics ;;
		xml-apis-ext-*) wrap "$jar" org.w3c.css.sac ;;
		commons-logging-*) wrap "$jar" org.apache.commons.logging ;;
		commons-jxpath-*) wrap "$jar" org.apache.commons.jxpath ;;
		org.eclipse.jdt.launching.macosx-*) rm -f "$jar" ;;
	esac
done
mv "$wb"/wrap/*.jar "$wb/plugins/"

# GEF 3.2 calls org.eclipse.jface.util.Assert, which JFace no longer has: the stand-in in stubs/
# reaches GEF's class loader as a fragment of org.eclipse.gef.
rm -rf "$wb/fragment" && mkdir -p "$wb/fragment/META-INF"
javac -nowarn --release 17 -d "$wb/fragment" -cp "$(ls "$wb"/plugins/org.eclipse.equinox.common-*.jar)" stubs/org/eclipse/jface/util/Assert.java
printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.eclipse.gef.jfaceassert\nBundle-Version: 1.0.0\nFragment-Host: org.eclipse.gef\n' > "$wb/fragment/META-INF/MANIFEST.MF"
(cd "$wb/fragment" && jar cfm "$wb/plugins/org.eclipse.gef.jfaceassert-1.0.0.jar" META-INF/MANIFEST.MF org)
cp target/com.privavik.eclipse.sqlexplorer-*.jar "$wb/plugins/"

{
	printf 'osgi.bundles='
	first=1
	for jar in "$wb"/plugins/*.jar; do
		case "$(basename "$jar")" in
			org.eclipse.osgi-[0-9]*) continue ;;
			org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start=@2:start ;;
			org.eclipse.core.runtime-*) start=@start ;;
			*) start= ;;
		esac
		[ $first = 1 ] || printf ',\\\n '
		printf 'reference:file:%s%s' "$jar" "$start"
		first=0
	done
	printf '\nosgi.bundles.defaultStartLevel=4\n'
	printf 'eclipse.application=org.eclipse.ui.ide.workbench\n'
} > "$wb/configuration/config.ini"

# Started through the Equinox launcher, which stops the framework when the workbench exits, so the
# plug-in's stop() saves drivers and profiles (java -jar org.eclipse.osgi.jar never stops it).
osgi=$(ls "$wb"/plugins/org.eclipse.osgi-[0-9]*.jar)
cmd=(java -Dosgi.framework=file:"$osgi" -jar "$(ls "$wb"/tools/org.eclipse.equinox.launcher-*.jar)"
	-configuration "$wb/configuration" -data "$workspace" -nosplash -consoleLog "$@")
echo "Workspace: $workspace"
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a -s "-screen 0 1600x1000x24" "${cmd[@]}"
else
	exec "${cmd[@]}"
fi
